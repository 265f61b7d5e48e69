package com.mibetix.hms.core.ga.selection;

import com.mibetix.hms.core.ga.MOBinaryIndividual;

import java.util.Random;

/**
 * Crowded tournament selection whose entrants are drawn at random with replacement, so a member
 * can meet itself. The winner of each tournament has the lowest rank, and within a rank the
 * largest crowding distance.
 */
public class TournamentWithReplacement extends Selection
{
	private static final long serialVersionUID = -8045328318813377406L;

	private final int _tournamentSize;

	public TournamentWithReplacement(int tournamentSize)
	{
		_tournamentSize = tournamentSize;
	}

	@Override
	public int[] select(MOBinaryIndividual[] members, int numToSelect, Random random)
	{
		int[] selected = new int[numToSelect];
		for (int i = 0; i < numToSelect; i++)
		{
			int winner = random.nextInt(members.length);
			for (int j = 1; j < _tournamentSize; j++)
			{
				int entrant = random.nextInt(members.length);
				if (members[entrant].isBetterThan(members[winner]))
					winner = entrant;
			}
			selected[i] = winner;
		}
		return selected;
	}

	@Override
	public TournamentWithReplacement clone()
	{
		return new TournamentWithReplacement(_tournamentSize);
	}
}
