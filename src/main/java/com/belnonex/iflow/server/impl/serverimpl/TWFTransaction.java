package com.belnonex.iflow.server.impl.serverimpl;

import java.io.Serializable;

/**
 * Handle on a working copy of a TWF element (read, write or enactment), as handed out by
 * TWFElementAccess and the remote process definition and instance interfaces.
 * It crosses RMI, so it is serializable.
 */
public class TWFTransaction implements Serializable
{
}
