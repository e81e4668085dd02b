package com.zalvonex.dometcorse.scene.AccountCreation.model;

import com.zalvonex.dometcorse.models.BaseWSErrorResponse;

/**
 * <u>Les paramètres du body de la réponse à la requête de création d'un compte</u>
 */
public class CreateClientResponse extends BaseWSErrorResponse {
	
}
