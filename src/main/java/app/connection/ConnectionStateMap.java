/*
 * A final class that declares no fields, constructors or methods.
 */
package app.connection;

public final class ConnectionStateMap {
}
