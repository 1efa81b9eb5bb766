/*
 * Plain mutable holder for three float coordinates.
 */
package com.welletec.android.library;

public final class Vector3
{
    public float x;
    public float y;
    public float z;
}
