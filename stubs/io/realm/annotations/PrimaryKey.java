// Stand-in for Realm Java 4.4 (io.realm.annotations.PrimaryKey): marks the field whose value
// identifies a stored object; the in-memory store refuses a second object with the same value.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
