/*
 * Map SDK stand-in (missing here): the party an AuthRequest reports to; while one is attached,
 * the reply sets ApiUtil.authStatus.
 */
package com.tencent.mapapi.map;

interface RequestListener {
}
