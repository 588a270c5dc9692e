/*
 * Empty class with no members, fields or methods to call.
 */
package online.lanvavex.app;

public class DataBindingTriggerClass {
}
