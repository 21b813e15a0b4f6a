package com.jalvatia.v4.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field stored as a database column; primaryKey marks the autoincrement id.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

	/**
	 * ReportDao keeps only one id field, so with several marked the last one it scans wins.
	 */
	boolean primaryKey() default false;
}
