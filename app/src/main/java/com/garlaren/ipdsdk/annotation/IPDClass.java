package com.garlaren.ipdsdk.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a member of the SDK's stable public surface.
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
public @interface IPDClass {
}
