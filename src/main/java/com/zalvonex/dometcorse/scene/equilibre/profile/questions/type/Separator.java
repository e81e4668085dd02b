/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.zalvonex.dometcorse.scene.equilibre.profile.questions.type;

public class Separator {
}
