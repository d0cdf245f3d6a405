/*
 * Static helpers that read weather XML through the W3C DOM: they find a direct child by name, take
 * its text and turn it into a float, and map a wind bearing in degrees onto eight compass points.
 */
package com.oblatia.weather;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import unnamed.AppLog;

public final class WeatherXmlParser
{
    /**
     * Each sector spans about 45 degrees around its point; e.g. "45" gives NE, "350" and "-10"
     * both give N (any value up to 22 or from 338 up), and text that is not an integer gives
     * Unknown.
     */
    public static WindDirection windDirectionFromDegrees(String degreesStr)
    {
        int degrees;
        WindDirection windDir = WindDirection.Unknown;

        try
        {
            degrees = Integer.parseInt(degreesStr);
            if ((degrees >= 338) || (degrees <= 22))
            {
                windDir = WindDirection.N;
            }
            else if (degrees < 68)
            {
                windDir = WindDirection.NE;
            }
            else if (degrees < 113)
            {
                windDir = WindDirection.E;
            }
            else if (degrees < 158)
            {
                windDir = WindDirection.SE;
            }
            else if (degrees < 203)
            {
                windDir = WindDirection.S;
            }
            else if (degrees < 248)
            {
                windDir = WindDirection.SW;
            }
            else if (degrees < 293)
            {
                windDir = WindDirection.W;
            }
            else if (degrees < 338)
            {
                windDir = WindDirection.NW;
            }
        }
        catch (NumberFormatException e)
        {
        }

        return windDir;
    }

    public static String getNodeText(Node node)
    {
        // A text node carries its own value; for an element, the value of its first child is used,
        // which is the text in a form like <temp>21</temp>.
        if (node.getNodeValue() != null)
        {
            return node.getNodeValue();
        }
        else
        {
            NodeList childNodes = node.getChildNodes();
            if (childNodes.getLength() > 0)
            {
                return childNodes.item(0).getNodeValue();
            }
            else
            {
                return null;
            }
        }
    }

    public static Node findChildNode(Node parent, String nodeName)
    {
        // Searches direct children only, not deeper descendants, and returns the first exact name
        // match or null.
        NodeList children = parent.getChildNodes();

        for (int i = 0, cnt = children.getLength(); i < cnt; ++i)
        {
            Node child = children.item(i);
            if (nodeName.equals(child.getNodeName()))
            {
                return child;
            }
        }

        return null;
    }

    public static float parseFloatNode(Node node)
    {
        float f = 0;
        try
        {
            // Any failure, including null text that makes parseFloat throw, is logged and yields
            // 0.
            f = Float.parseFloat(getNodeText(node));
        }
        catch (Exception e)
        {
            AppLog.error("node to float failed", e);
        }
        return f;
    }
}
