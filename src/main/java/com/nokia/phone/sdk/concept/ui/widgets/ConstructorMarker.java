/*
 * Empty type passed as an extra constructor argument, such as ScrollTask's package-level
 * constructor, which ignores it.
 */
package com.nokia.phone.sdk.concept.ui.widgets;

class ConstructorMarker
{
}
