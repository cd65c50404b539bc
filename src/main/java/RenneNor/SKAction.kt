/*
 * Empty holder whose companion object lets extensions be declared as SKAction members.
 */
package RenneNor

class SKAction {
	companion object
}
