/*
 * Holds the data for one list cell whose text contains clickable parts: besides the parent cell's
 * resources it keeps the clickable spans and the substitution texts, stored in the order given and
 * handed back unchanged.
 */
package com.zalvonex.dometcorse.scene.MesServices;

import android.text.style.ClickableSpan;

class ClickableCellModel extends CellModel {

    private ClickableSpan[] clickableSpans;
    private String[] clickableSlotTexts;

    /**
     * The varargs substitutionArguments become clickableSlotTexts, so a call with no extra strings
     * stores an empty array.
     */
    ClickableCellModel(int categoryTextRes, int stringRes, int simpleListIconRes, int boldImportantIconRes,
                       ClickableSpan[] clickableSpans, String... substitutionArguments) {
        super(categoryTextRes, stringRes, simpleListIconRes, boldImportantIconRes);
        this.clickableSpans = clickableSpans;
        this.clickableSlotTexts = substitutionArguments;
    }

    String[] getClickableSlotTexts() {
        return clickableSlotTexts;
    }

    ClickableSpan[] getClickableSpans() {
        return clickableSpans;
    }
}
