/*
 * Declares no members, so all behavior comes from MainApplication.
 */
package app.media;

import app.core.MainApplication;

public class LegacyCache extends MainApplication {}
