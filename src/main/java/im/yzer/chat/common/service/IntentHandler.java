/*
 * Marks methods that AbstractIntentService may invoke by reflection; runtime retention lets
 * isAnnotationPresent see the mark.
 */
package im.yzer.chat.common.service;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface IntentHandler {
}
