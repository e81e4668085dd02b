package com.zalvonex.dometcorse.helpers;

import android.text.Editable;
import android.text.Html;
import android.text.style.BulletSpan;
import android.text.style.LeadingMarginSpan;

import java.util.Vector;

import org.xml.sax.XMLReader;

/**
 * Class which handle html tag list property
 */
public class HtmlTagHandler implements Html.TagHandler {

    /**
     * Item count of the innermost open list; reset when a ul, ol or dd opens and restored when it closes.
     */
    private int mListItemCount = 0;
    /**
     * Stack of open list tags; a closing tag drops the last equal entry.
     */
    private Vector<String> mListParents = new Vector<>();
    /**
     * Item count of the enclosing list, saved for each entry of mListParents.
     */
    private Vector<Integer> mListItemCounts = new Vector<>();

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Output is produced only on a closing li, once the item text is already in the buffer.
        if (opening) {
            if (tag.equalsIgnoreCase("ul") || tag.equalsIgnoreCase("ol") || tag.equalsIgnoreCase("dd")) {
                mListParents.add(tag);
                mListItemCounts.add(mListItemCount);
                mListItemCount = 0;
            }
        } else {
            // Closing tag
            if (tag.equalsIgnoreCase("ul") || tag.equalsIgnoreCase("ol") || tag.equalsIgnoreCase("dd")) {
                int index = mListParents.lastIndexOf(tag);
                if (index >= 0) {
                    mListParents.remove(index);
                    mListItemCount = mListItemCounts.remove(index);
                } else {
                    mListItemCount = 0;
                }
            } else if (tag.equalsIgnoreCase("li")) {
                handleListTag(output);
            }
        }
    }

    private void handleListTag(Editable output) {
        // An li must sit inside an open ul, ol or dd; lastElement throws on an empty stack.
        if (mListParents.lastElement().equals("ul")) {
            output.append("\n");
            String[] split = output.toString().split("\n");

            int lastIndex = split.length - 1;
            // Start of the item's line; e.g. buffer "a\nitem\n" (7 chars) with last line "item"
            // gives 7 - 4 - 1 = 2. Indent is 15 px per nesting level.
            int start = (output.length() - split[lastIndex].length()) - 1;
            output.setSpan(new BulletSpan(15 * mListParents.size()), start, output.length(), 0);

        } else if (mListParents.lastElement().equals("ol")) {
            mListItemCount++;

            output.append("\n");
            String[] split = output.toString().split("\n");

            int lastIndex = split.length - 1;
            int start = (output.length() - split[lastIndex].length()) - 1;
            // The number goes before the item text, e.g. "3. " for the third item.
            output.insert(start, mListItemCount + ". ");
            output.setSpan(new LeadingMarginSpan.Standard(15 * mListParents.size()), start,
                    output.length(), 0);
        }
    }
}
