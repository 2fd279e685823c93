/*
 * Serializable record with public fields: an eventType string, an actInstId long and an int state.
 */
package com.belnonex.iflow.common;

import java.io.Serializable;

public final class ActDeactStateStruct implements Serializable
{
    public String eventType;
    public long actInstId;
    public int state;
}
