/*
 * An empty public class with no fields or methods.
 */
package norratro.hebcal;

public class hebcalhelp {
}
