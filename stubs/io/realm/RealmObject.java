/*
 * Stand-in for Realm's Android library (native libraries and a build-time transformer the JVM
 * can't run): the base class of stored objects. A subclass's fields are what the store saves.
 */
package io.realm;

public abstract class RealmObject {
}
