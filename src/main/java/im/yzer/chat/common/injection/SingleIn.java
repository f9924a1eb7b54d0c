package im.yzer.chat.common.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope // defines this as a scope, which can be used on Components
@Retention(RetentionPolicy.RUNTIME)
public @interface SingleIn {
    /**
     * Each distinct class is a distinct scope, as with SingleIn(BaseActivity.class).
     */
    Class<?> value();
}
