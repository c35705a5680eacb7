/*
 * Groups pages under a name and fill color and derives a group rank as the mean of its members'
 * ranks. addPage and removePage keep the member list and each page's back reference in step, so
 * through these methods a page sits in at most one group.
 */
package com.lanrolia.pagerank;

import com.lanrolia.project.model.Element;

import java.awt.Color;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PageGroup implements Element {
  private void initFields() {
    this.pages = new ArrayList <Page> ();
  }
  
  public PageGroup (String name, Color color) {
    this.initFields ();
    this.name = name;
    this.color = color;
  }
  
  public PageGroup (String name) {
    this (name, new Color (255, 255, 128));
  }
  
  public void setColor (Color color) {
    this.color = color;
  }
  
  public Color getColor () {
    return this.color;
  }
  
  public void setName (String name) {
    this.name = name;
  }
  
  public String getName () {
    return this.name;
  }
  
  public void addPage (Page page) {
    // contains relies on Page.equals, which compares names, so another page with an already listed
    // name is ignored too.
    if (! this.pages.contains (page)) {
      PageGroup oldGroup = page.getPageGroup ();
      if (oldGroup != null) {
        // Detaching from the previous group first keeps the page from being listed in two groups.
        oldGroup.removePage(page);
      }
      this.pages.add (page);
      page.setPageGroup (this);
    }
  }
  
  public void removePage (Page page) {
    if (this.pages.contains (page)) {
      page.setPageGroup (null);
      this.pages.remove (page);
    }
  }
  
  public List <Page> getPages () {
    return this.pages;
  }
  
  public Page getPage (int index) {
    // Only the upper bound is checked, so the index must not be negative.
    if (index < this.pages.size()) {
      return this.pages.get(index);
    }
    else {
      return null;
    }
  }
  
  /**
   * Example: ranks 0.2 and 0.4 give 0.6 / 2 = 0.3; an empty group gives 0, and a page without a
   * rank makes the result null.
   */
  public Double getPageRank () {
    if (this.pages.size() == 0) {
      return new Double (0);
    }
    else {
      double ranksum = 0;
      for (Page page : this.pages) {
        if (page.getPageRank() == null) {
          return null;
        }
        else {
          ranksum += page.getPageRank();
        }
      }
      ranksum /= this.pages.size();
      return new Double (ranksum);
    }
  }
  
  @Override
  public String toString () {
    return this.getName ();
  }

  public String getPageRankString () {
    DecimalFormat formatter = new DecimalFormat ("#.###");
    // Prints at most three decimals, e.g. 1/3 as 0.333, or N/A when no rank is available.
    return this.getPageRank () != null ? formatter.format (this.getPageRank ()) : "N/A";
  }
  
  protected List <Page> pages;
  
  protected Color color;

  protected String name;
}
