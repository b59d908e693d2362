/*
 * Matches strings equal to one fixed value, case-sensitively; a null argument gives false, and a
 * null expected value makes every test throw.
 */
package com.vallenor.library.features.common.chats;

import java.util.function.Predicate;

public final class StringEqualsPredicate implements Predicate<String> {

    public final String expected;

    public StringEqualsPredicate(String expected) {
        this.expected = expected;
    }

    @Override
    public boolean test(String s) {
        return expected.equals(s);
    }
}
