/*
 * Wraps the source by reference. Its length follows the source, every index reads as the dot, and
 * sub-sequences wrap the matching slice of the source, so masked text always keeps the source's
 * length.
 */
package com.zenvarix.terminal.app.util;

/**
 * Shows a text as dots of the same length, for masking values in a TransformationMethod.
 */
public class PasswordCharSequence implements CharSequence {
    private static final char DOT = '\u2022';
    private final CharSequence source;

    public PasswordCharSequence(CharSequence source) {
        this.source = source;
    }

    @Override
    public int length() {
        return source.length();
    }

    @Override
    public char charAt(int index) {
        return DOT;
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return new PasswordCharSequence(source.subSequence(start, end));
    }

    @Override
    public String toString() {
        // Builds the dots directly; e.g. a source of length 4 gives a string of four dots.
        StringBuilder sb = new StringBuilder(length());
        for (int i = 0; i < length(); i++) {
            sb.append(DOT);
        }
        return sb.toString();
    }
}
