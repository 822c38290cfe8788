// Stand-in for the afinal library (no registry serves it): the view-injection annotation,
// written from the app's uses (id, click). Read by FinalActivity.
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
	/** View id passed to findViewById. */
	int id();

	/** Name of a method (View) on the target to call when the view is clicked; "" for none. */
	String click() default "";
}
