package com.mibetix.hms.core.ga.selection;

import com.mibetix.hms.core.datatype.table.TableUtilities;
import com.mibetix.hms.core.ga.MOBinaryIndividual;

import java.util.Random;

/**
 * Crowded tournament selection whose entrants are dealt from a shuffled order of the members, so
 * no member enters twice until every member has entered once; then the order is shuffled again.
 * The winner of each tournament has the lowest rank, and within a rank the largest crowding
 * distance. A tournament larger than the population holds every member.
 */
public class TournamentWithoutReplacement extends Selection
{
	private static final long serialVersionUID = 2264950093017338467L;

	private final int _tournamentSize;

	public TournamentWithoutReplacement(int tournamentSize)
	{
		_tournamentSize = tournamentSize;
	}

	@Override
	public int[] select(MOBinaryIndividual[] members, int numToSelect, Random random)
	{
		int size = Math.min(_tournamentSize, members.length);
		int[] order = new int[members.length];
		for (int i = 0; i < order.length; i++)
			order[i] = i;
		// Starting past the end makes the first tournament shuffle.
		int next = order.length;
		int[] selected = new int[numToSelect];
		for (int i = 0; i < numToSelect; i++)
		{
			int winner = -1;
			for (int j = 0; j < size; j++)
			{
				if (next == order.length)
				{
					TableUtilities.shuffle(order, random);
					next = 0;
				}
				int entrant = order[next++];
				if (winner < 0 || members[entrant].isBetterThan(members[winner]))
					winner = entrant;
			}
			selected[i] = winner;
		}
		return selected;
	}

	@Override
	public TournamentWithoutReplacement clone()
	{
		return new TournamentWithoutReplacement(_tournamentSize);
	}
}
