/*
 * Method marker naming the class, method name and call opcode of calls the annotated method
 * replaces. CLASS retention keeps it in class files but out of reflection.
 */
package com.dorratro.tt.asm_annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface AsmMethodReplace {
    /**
     * 需要替换的class
     */
    Class<?> oriClass();

    /**
     * 替换为哪个method（可无，默认为同名）
     */
    String oriMethod() default "";

    /**
     * 替换的operatioin码（184 = INVOKESTATIC）
     */
    int oriAccess() default 184;

}
