// Stand-in for the longevitysoft android-xml-plist domain base type (PListObject).
package com.longevitysoft.android.xml.plist.domain;

public abstract class PListObject {
}
