/*
 * A TextView that draws icons from a font asset. Each public static String constant holds one
 * character of that font. The view's text, whether it comes from XML or from setIconName, is a
 * constant's name, and reflection replaces it with the constant's value. The typeface is loaded
 * from the asset on each construction and applied after the text is resolved.
 */
package com.zalvonex.dometcorse.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

public class DomCorseIconFontView extends TextView {

    /**
     * Constant names are looked up by reflection, so renaming one breaks any XML or setIconName
     * caller that uses the old name.
     */
    public static final String EDFDomCorse_FORM_INFO = "\uF180";
    public static final String EDFDomCorse_PROFIL = "\uF18A";
    public static final String EDFDomCorse_INFO_POPUP = "\uF190";
    public static final String EDFDomCorse_PROFIL_CONSO = "\uF18B";
    public static final String EDFDomCorse_CONTRAT_OFF = "\uF17D";
    public static final String EDFDomCorse_CONTRAT_ACTIF = "\uF17C";
    public static final String EDFDomCorse_HOME = "\uF184";
    public static final String EDFDomCorse_GRAPH = "\uF182";
    public static final String EDFDomCorse_RADIO_ON = "\uF173";
    public static final String EDFDomCorse_RADIO_OFF = "\uF172";
    public static final String EDFDomCorse_CHECKBOX_ON = "\uF171";
    public static final String EDFDomCorse_CHECKBOX_OFF = "\uF170";
    public static final String EDFDomCorse_CAR = "\uF179";
    public static final String EDFDomCorse_AQUARIUM = "\uF176";
    public static final String EDFDomCorse_COMPARE = "\uF17B";
    public static final String EDFDomCorse_POOL = "\uF188";
    public static final String EDFDomCorse_CLIM = "\uF17A";
    public static final String EDFDomCorse_SHUTTER = "\uF18C";
    public static final String EDFDomCorse_FRIDGE = "\uF181";
    public static final String EDFDomCorse_WASH = "\uF18E";
    public static final String EDFDomCorse_APPARTMENT = "\uF175";
    public static final String EDFDomCorse_AMENAGEMENTS = "\uF174";
    public static final String EDFDomCorse_AUTRE = "\uF178";
    public static final String EDFDomCorse_COOKING = "\uF17E";
    public static final String EDFDomCorse_HOT_WATER = "\uF185";
    public static final String EDFDomCorse_USAGE = "\uF18D";
    public static final String EDFDomCorse_LIGHT = "\uF187";
    public static final String EDFDomCorse_ELECTRO_MENAGER = "\uF17F";
    public static final String EDFDomCorse_HEATING = "\uF183";
    public static final String EDFDomCorse_PRESENCE = "\uF189";
    public static final String EDFDomCorse_AUDIO_VISUEL = "\uF177";
    public static final String EDFDomCorse_HOUSING = "\uF186";
    public static final String EDFDomCorse_INFO = "\uF18F";


    /**
     * The asset path the constructor loads the typeface from, relative to the app's assets.
     */
    public static final String FONT_PATH = "fonts/EDFDomCorse-font.ttf";


    /**
     * Only this XML-inflation constructor is declared.
     */
    public DomCorseIconFontView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface tf = Typeface.createFromAsset(context.getAssets(), FONT_PATH);

        try {
            // getField also searches public fields inherited from TextView and View, so a name
            // matching one of their public constants resolves to that value as text. A name that
            // matches nothing, including empty text, is logged and the text is left unchanged.
            setText("" + DomCorseIconFontView.class.getField(getText().toString()).get(null));
        } catch (NoSuchFieldException | IllegalAccessException exception) {
            Log.e("NoSuchFieldException", "NoSuchFieldException : " + getText());
        }
        setTypeface(tf);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
    }

    public void setIconName(String name) {
        // A null name is ignored. An unknown name is logged and the current icon stays.
        if (name != null) {
            try {
                setText("" + DomCorseIconFontView.class.getField(name).get(null));
            } catch (NoSuchFieldException | IllegalAccessException exception) {
                Log.e("NoSuchFieldException", "NoSuchFieldException : "+name);
            }
        }
    }

}
