package com.lanrolia.pagerank;

import java.util.List;

/**
 * Diese Klasse dient der Berechnung von einem Page Rank-Szenario.
 * Dabei wird die Struktur (Seiten und Links) betrachtet und das
 * Ergebnis bei den Seiten hinterlegt. Die Berechnung laeuft so
 * lange, bis sie "konvergiert" oder die Anzahl der Iterationen
 * ueberschritten ist.
 */
public class PageRankCalculator {
  private void initFields() {
    this.maxIterations = 1000;
    this.sigma = 1e-13;
  }

  public PageRankCalculator (Scenario scenario) {
    this.initFields();
    this.scenario = scenario;
  }
  
  public void calcPageRank () {
    List <Page> pages = this.scenario.pages;
    double[] ranks = new double[pages.size ()];
    double[] calcs = new double[pages.size ()];
    double[][] adjm = new double[pages.size ()][pages.size ()];
    // With sumUpToOne the teleport share is (1-d)/N and the ranks approach a total of 1; otherwise
    // it is (1-d) and they approach a total of N.
    int n = this.scenario.sumUpToOne ? pages.size () : 1;
    double d = this.scenario.dumpFactor;
    // Initialisiere ranks-Array mit Startwerten
    for (int i = 0; i < ranks.length; ++i) {
      // All pages start at rank 1, whatever the chosen normalisation.
      ranks[i] = 1.0;
    }
    // Adjazenzmatrix der Graphen fuellen
    for (int i = 0; i < pages.size (); ++i) {
      Page p = pages.get(i);
      int outLinks = p.forwardLinks.size ();
      // A page with no outgoing links spreads its rank evenly over all pages, including itself;
      // with 4 pages each entry is 0.25.
      if (outLinks == 0) {
        for (int j = 0; j < adjm[i].length; ++j) {
          adjm[i][j] = 1.0 / pages.size ();
        }
      }
      else {
        for (Link q : p.forwardLinks) {
            // The entries are added, so two links to the same target count twice; a target that is
            // not in the list gives index -1 and throws.
            int j = pages.indexOf (q.getTargetPage());
            adjm[i][j] += 1.0 / outLinks; 
        }
      }
    }
    // Markov-Rechnung loslassen
    for (int k = 0; k < this.maxIterations; ++k) {
      for (int i = 0; i < adjm.length; ++ i) {
        double ipr = 0;
        for (int j = 0; j < adjm[i].length; ++j) {
          // The column is read, so the rank of page i collects the shares from every page j that
          // links to it.
          ipr += adjm[j][i] * ranks[j];
        }
        // Each new rank is (1-d)/n + d times the incoming sum; with d=0.85, n=1 and incoming 1,
        // this gives 0.15+0.85 = 1.
        calcs[i] = (1 - d) / n + d * ipr;
      }
      double diff = 0;
      for (int i = 0; i < ranks.length; ++i) {
        diff += (calcs[i] - ranks[i]) * (calcs[i] - ranks[i]);
        // Ranks are updated only after all new values are computed, so an iteration uses only
        // values from the previous one.
        ranks[i] = calcs[i];
      }
      // The test uses the mean squared change per page; an empty page list gives 0/0 = NaN, which
      // never falls below sigma.
      diff /= ranks.length;
      if (diff < this.sigma) {
        break;
      }
    }
    // Ergebnis umformen
    for (int i  = 0; i < ranks.length; ++i) {
      pages.get(i).setPageRank (new Double (ranks[i]));
    }
  }
  
  public void setMaxIterations (int maxIterations)  {
    this.maxIterations = maxIterations;
  }
  
  public int getMaxIterations ()  {
    return this.maxIterations;
  }
  
  public void setSigma (double sigma)  {
    this.sigma = sigma;
  }
  
  public double getSigma ()  {
    return this.sigma;
  }

  protected Scenario scenario;
  
  protected int maxIterations;
  
  protected double sigma;
}
