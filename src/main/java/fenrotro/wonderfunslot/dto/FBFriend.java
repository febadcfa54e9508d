/*
 * An empty class: it declares no fields, constructors or methods of its own.
 */
package fenrotro.wonderfunslot.dto;

public class FBFriend {
}
