package com.belnonex.iflow.server.impl.metamodel;

/**
 * Process type of the metamodel; nothing uses more than the type yet.
 */
public class ProcessType
{
}
