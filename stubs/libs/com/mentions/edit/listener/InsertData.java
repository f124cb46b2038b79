/*
 * Stand-in for the mentions edit text library (com.mentions.edit), not served by any registry.
 * Working replacement. Something the app inserts into a MentionEditText as one coloured piece,
 * such as a topic.
 */
package com.mentions.edit.listener;

public interface InsertData {
    /** The text shown in the edit box, e.g. "#topic#". */
    CharSequence charSequence();

    /** What stands for it in MentionEditText.getFormatCharSequence(), e.g. a link tag. */
    CharSequence formatCharSequence();

    /** Colour of the shown text. */
    int color();
}
