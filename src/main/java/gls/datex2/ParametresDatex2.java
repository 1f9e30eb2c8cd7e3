/*
 * Empty subclass of Extension that gives DATEX II parameters their own type.
 */
package gls.datex2;

import gls.outils.Extension;

public class ParametresDatex2 extends Extension
{
}
