/*
 * Stand-in (stubs/): the newbie-guide overlay helper (com.newbieguide), which is not published.
 * The app only declares fields of this type and never calls a member, so the class is empty.
 */
package com.newbieguide;

public class NewbieGuideManager {
}
