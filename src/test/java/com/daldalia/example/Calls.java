package com.daldalia.example;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** A runner for tests: each run answers what its lines printed. */
public class Calls {
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	public final Runner runner;

	public Calls() throws Exception {
		runner = new Runner(new PrintStream(printed, true, "UTF-8"));
	}

	public String run(String... lines) throws Exception {
		// Cleared first, so each run answers only its own lines' output.
		printed.reset();
		for (String line : lines) {
			runner.exec(line);
		}
		return printed.toString("UTF-8");
	}
}
