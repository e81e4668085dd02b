/*
 * Empty interface with no members; Question implements it.
 */
package com.zalvonex.dometcorse.scene.profile.conso;

public interface QuestionEnable {
}
