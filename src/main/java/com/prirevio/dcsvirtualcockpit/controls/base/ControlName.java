/*
 * Runtime-visible annotation carrying one string name; @Inherited makes subclasses of an annotated
 * class report it too.
 */
package com.prirevio.dcsvirtualcockpit.controls.base;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface ControlName { String value(); }
