/*
 * Eight compass points, plus Unknown for bearings that could not be parsed.
 */
package com.oblatia.weather;

public enum WindDirection
{
    N,
    NE,
    E,
    SE,
    S,
    SW,
    W,
    NW,
    Unknown
}
