/*
 * Counts votes per choice string in a private Hashtable; the public counters beside it are set by
 * callers, and these methods never touch them.
 */
package com.belnonex.iflow.server.dataobjects;

import java.io.Serializable;
import java.util.Hashtable;

public final class VoteTallyStruct
	implements Serializable
{
   private Hashtable votes;

   public int numberOfAssignees;
   public int numVoted;
   public int numDeclined;
   public int numNotVoted;
   public int voterPoolSize;

   public VoteTallyStruct()
   {
      votes = new Hashtable();
   }

   /**
    * A choice that was never incremented reads as 0. Hashtable rejects a null key, so choice must
    * not be null.
    */
   public int getVoteCount(String choice)
   {
      Integer voteCount = (Integer) votes.get(choice);
      if (voteCount == null)
      {
         return 0;
      }
      else
      {
         return voteCount.intValue();
      }
   }

   /**
    * A new choice starts at 1; otherwise the stored Integer is replaced by one greater, so two
    * calls give 2.
    */
   public void incrementVoteCount(String choice)
   {
      Integer voteCount = (Integer) votes.get(choice);
      if (voteCount == null)
      {
         votes.put(choice, new Integer(1));
      }
      else
      {
         votes.put(choice, new Integer(voteCount.intValue() + 1));
      }
   }
}
