/*
 * Declares a public class with no fields, constructors or methods.
 */
package fenrotro.wonderfunslot;

public class FriendsGetProfilePics {
}
