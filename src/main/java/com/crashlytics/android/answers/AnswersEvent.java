/*
 * Gives each event a validator and an attributes holder built on it; putCustomAttribute stores
 * through the holder and returns the event as its subclass type, so calls can be chained.
 */
package com.crashlytics.android.answers;

import java.util.Map;

import io.fabric.sdk.android.Fabric;

public abstract class AnswersEvent<T extends AnswersEvent> {

    final AnswersEventValidator validator = new AnswersEventValidator(20, 100, Fabric.isDebuggable());
    final AnswersAttributes customAttributes = new AnswersAttributes(validator);

    public T putCustomAttribute(String key, String value) {
        customAttributes.put(key, value);

        // Returns this as T so chained calls keep the subclass type.
        return (T) this;
    }

    /**
     * Hands back the holder's own map, not a copy.
     */
    Map<String, Object> getCustomAttributes() {
        return customAttributes.attributes;
    }

}
