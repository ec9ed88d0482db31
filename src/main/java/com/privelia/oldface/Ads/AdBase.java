/*
 * Empty abstract base class; AdManager is the only subclass shown.
 */
package com.privelia.oldface.Ads;

public abstract class AdBase {
}
