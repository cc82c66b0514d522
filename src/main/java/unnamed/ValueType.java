/*
 * Names the six kinds of value that a stored entry can have.
 */
package unnamed;

public enum ValueType {
    STRING,
    INT,
    LONG,
    FLOAT,
    BOOLEAN,
    STRING_SET
}
