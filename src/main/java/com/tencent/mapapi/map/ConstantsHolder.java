/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.tencent.mapapi.map;

final class ConstantsHolder
{
}
