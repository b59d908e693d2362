package com.vallenor.library.features.peoplegroups;

import java.util.function.Predicate;

import kotlin.jvm.functions.Function1;

/**
 * Lets a Kotlin Function1 stand in for a java.util.function.Predicate. Each test call delegates to
 * the function and reads its result as a Boolean.
 */
public final class PredicateAdapter implements Predicate {

    public final Function1 function;

    public PredicateAdapter(Function1 function) {
        this.function = function;
    }

    @Override
    public final boolean test(Object obj) {
        return (Boolean) this.function.invoke(obj);
    }
}
