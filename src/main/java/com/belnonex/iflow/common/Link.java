/*
 * One cell of a singly linked chain; a null next ends it.
 */
package com.belnonex.iflow.common;

import java.io.Serializable;

class Link implements Serializable
{
    Link(Object d, Link n)
    {
        data = d;
        next = n;
    }

    //DATA
    Object data;
    Link next;
}
