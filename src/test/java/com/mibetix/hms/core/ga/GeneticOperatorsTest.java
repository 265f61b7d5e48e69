/*
 * Tests the GA operators on hand-built MOBinaryIndividual objects: tournament selection with and
 * without replacement, uniform crossover, bit mutation, and DecisionVariable encoding and
 * decoding. Each test seeds its own Random so outcomes repeat. Some calls go through clone(), so
 * the copies are exercised too.
 */
package com.mibetix.hms.core.ga;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mibetix.hms.core.ga.crossover.UniformCrossover;
import com.mibetix.hms.core.ga.mutation.Mutation;
import com.mibetix.hms.core.ga.selection.Selection;
import com.mibetix.hms.core.ga.selection.TournamentWithReplacement;
import com.mibetix.hms.core.ga.selection.TournamentWithoutReplacement;

import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

/**
 * Selection, crossover, mutation and gene decoding on hand-made individuals.
 */
public class GeneticOperatorsTest {

	private static MOBinaryIndividual ranked(int rank, double crowding) {
		// Four zero bits and two objectives; only rank and crowding matter to the tournaments.
		MOBinaryIndividual individual = new MOBinaryIndividual(new boolean[4], 2);
		individual.setRank(rank);
		individual.setCrowding(crowding);
		return individual;
	}

	@Test
	public void tournamentsPickTheBetterRankThenTheLessCrowded() {
		Random random = new Random(1);
		MOBinaryIndividual[] byRank = { ranked(1, Double.POSITIVE_INFINITY), ranked(0, 0.1) };
		// Rank 0 wins over rank 1 despite the other's infinite crowding, so every pick is index 1.
		for (int i : new TournamentWithoutReplacement(2).clone().select(byRank, 20, random))
			assertEquals(1, i);
		MOBinaryIndividual[] byCrowding = { ranked(0, 0.5), ranked(0, 2.0), ranked(0, 1.0) };
		// Among equal ranks the larger crowding wins, and 2.0 at index 1 is the largest.
		for (int i : new TournamentWithoutReplacement(3).select(byCrowding, 20, random))
			assertEquals(1, i);
		// drawn with replacement, the worse member wins only when it meets itself
		Selection withReplacement = new TournamentWithReplacement(2).clone();
		int[] counts = new int[2];
		for (int i : withReplacement.select(byRank, 4000, random))
			counts[i]++;
		// A pair drawn with replacement is index 0 twice with chance 1/2 * 1/2, so about 1000 of
		// 4000 picks.
		assertEquals(1000, counts[0], 100);
	}

	@Test
	public void uniformCrossoverOnlyExchangesBitsBetweenTheChildren() {
		Random random = new Random(2);
		boolean[] ones = new boolean[64];
		Arrays.fill(ones, true);
		MOBinaryIndividual zeros = new MOBinaryIndividual(new boolean[64], 2);
		MOBinaryIndividual full = new MOBinaryIndividual(ones, 2);
		// Probability 1.0 always crosses; each bit pair is either kept or swapped, so the children
		// stay complementary at every position.
		MOBinaryIndividual[] children = new UniformCrossover(1.0).clone().crossover(zeros, full, random);
		boolean[] a = children[0].getGenes();
		boolean[] b = children[1].getGenes();
		assertEquals(64, a.length);
		assertEquals(64, b.length);
		int swapped = 0;
		for (int i = 0; i < 64; i++) {
			assertTrue(a[i] != b[i]);
			swapped += a[i] ? 1 : 0;
		}
		// Some bits but not all went each way, and the zeros parent's genes stayed unchanged.
		assertTrue(swapped > 0 && swapped < 64);
		assertArrayEquals(new boolean[64], zeros.getGenes());
		// without crossover the children are the parents
		children = new UniformCrossover(0.0).crossover(zeros, full, random);
		assertArrayEquals(new boolean[64], children[0].getGenes());
		assertArrayEquals(ones, children[1].getGenes());
	}

	@Test
	public void mutationFlipsBitsWithItsProbability() {
		Random random = new Random(3);
		boolean[] genes = new boolean[1000];
		MOBinaryIndividual individual = new MOBinaryIndividual(genes, 2);
		// Flipping each of 1000 zero bits with probability 0.1 should set about 100 of them,
		// within 30.
		boolean[] mutated = new Mutation(0.1).clone().mutate(individual, random).getGenes();
		assertEquals(1000, mutated.length);
		int flipped = 0;
		for (boolean bit : mutated)
			flipped += bit ? 1 : 0;
		assertEquals(100, flipped, 30);
		// mutate returns a new individual, and the input's genes stay all false.
		assertArrayEquals(genes, individual.getGenes());
		boolean[] all = new Mutation(1.0).mutate(individual, random).getGenes();
		for (boolean bit : all)
			assertTrue(bit);
	}

	@Test
	public void decisionVariablesDecodeWithinTheirRange() {
		// temporal options 0..6 need 3 bits; the spare code 7 decodes to the last option
		assertEquals(3, DecisionVariable.calculateStringLength(0, 6, 1));
		// A range holding one value needs no bits.
		assertEquals(0, DecisionVariable.calculateStringLength(2, 2, 1));
		DecisionVariable periods = new DecisionVariable("100.0,200.0", 1, 6, 1, DecisionVariable.calculateStringLength(1, 6, 1));
		DecisionVariable fixed = new DecisionVariable("110.0,210.0", 2, 2, 1, 0);
		MOBinaryIndividual individual = new MOBinaryIndividual(new boolean[] { true, true, true }, 2);
		// periods reads all three bits and fixed reads none, decoding to its only value, 2.
		assertArrayEquals(new double[] { 6, 2 }, individual.decode(Arrays.asList(periods, fixed)), 0);
		boolean[] genes = new boolean[3];
		// Encoding 4 at offset 0 and decoding from the same offset gives 4 back.
		periods.encode(4, genes, 0);
		assertEquals(4, periods.decode(genes, 0), 0);
	}
}
