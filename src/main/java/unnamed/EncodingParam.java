/*
 * Marks a method parameter with an encoding name, defaulting to "binary", which stays readable
 * through reflection at runtime because retention is RUNTIME.
 */
package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface EncodingParam {
    String encoding() default "binary";
}
