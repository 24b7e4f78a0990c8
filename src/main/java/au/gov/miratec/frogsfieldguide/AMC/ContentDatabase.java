/*
 * Wraps a list of Frog records and answers lookups over it: by index, by exact match of
 * identification features, by name prefix or substring, and by whether a location lies inside each
 * frog's distribution outline. Each search walks the whole list in order and collects matches into
 * a new list. The name searches differ: for an empty query they hand back the stored list itself,
 * and when nothing matches they return null. The list is given at construction and never replaced.
 */
package au.gov.miratec.frogsfieldguide.AMC;

import java.util.ArrayList;
import java.util.Locale;

public class ContentDatabase
{
    /**
     * Null when constructed with null. getFrog, getFrogCount and getFrogs check for that, but the
     * search methods iterate the list directly, so they need a non-null list.
     */
    private ArrayList<Frog> frogs = null;

    public ContentDatabase(ArrayList<Frog> frogs)
    {
        this.frogs = frogs;
    }

    public Frog getFrog(int index)
    {
        // Returns null instead of throwing when the list is missing or the index is outside
        // 0..size-1; for example, index 5 on a list of 5 frogs gives null.
        if (frogs == null || frogs.isEmpty() || index < 0 || index >= frogs.size())
        {
            return null;
        }

        return frogs.get(index);
    }

    public int getFrogCount()
    {
        // -1 tells a null list apart from an empty one, which gives 0.
        return (frogs != null) ? frogs.size() : -1;
    }

    /**
     * A null list yields a fresh empty list; otherwise the stored list itself is returned, so
     * changes the caller makes reach this database.
     */
    public ArrayList<Frog> getFrogs() { return (frogs != null) ? frogs : new ArrayList<Frog>(); }

    /**
     * Keeps a frog only when all five features agree, testing every frog and keeping list order.
     */
    public ArrayList<Frog> searchFrogsByFeatures(EnumFrogState frogState,
                                                 EnumFrogBodyColour frogBodyColour,
                                                 EnumFrogBellyColour frogBellyColour,
                                                 EnumFrogToeDiscs frogToeDiscs,
                                                 EnumFrogToeWebbing frogToeWebbing)
    {
        ArrayList<Frog> matchedFrogs = new ArrayList<Frog>();

        boolean matchingState = false;
        boolean matchingBodyColour = false;
        boolean matchingBellyColour = false;
        boolean matchingToeDiscs = false;
        boolean matchingToeWebbing = false;


        for (Frog frog : frogs)
        {
            // Reset for each frog, because the flag is only ever set to true inside this loop and
            // would otherwise carry over from the previous frog.
            matchingState = false;

            // ALL is the only wildcard. Any other value, for example QLD, matches a frog only if
            // its states set contains QLD.
            if (frogState == EnumFrogState.ALL)
            {
                matchingState = true;
            }
            else
            {
                for (EnumFrogState state : frog.getStates())
                {
                    if (frogState == state)
                    {
                        matchingState = true;
                    }
                }
            }

            // The other four features have no wildcard and must equal the frog's value exactly, so
            // passing UNINITIALISED matches only frogs whose value is also UNINITIALISED.
            matchingBodyColour = (frogBodyColour == frog.getBodyColour());
            matchingBellyColour = (frogBellyColour == frog.getBellyColour());
            matchingToeDiscs = (frogToeDiscs == frog.getToeDiscs());
            matchingToeWebbing = (frogToeWebbing == frog.getToeWebbing());

            if (matchingState && matchingBodyColour && matchingBellyColour && matchingToeDiscs && matchingToeWebbing)
            {
                matchedFrogs.add(frog);
            }
        }

        return matchedFrogs;
    }

    /**
     * Only the frog names are lower-cased here, not the query, so a match needs name in lower
     * case. For example, "lit" finds a scientific name starting "Litoria", while "Lit" finds
     * nothing.
     */
    public ArrayList<Frog> searchFrogsByStartsWithName(String name)
    {
        ArrayList<Frog> results = null;

        if (!name.equals(""))
        {
            results = new ArrayList<Frog>();

            for (Frog frog : frogs)
            {
                // The common name is tried first; the else-if keeps a frog that matches on both
                // names from being added twice.
                if (frog.getCommonName().toLowerCase(Locale.getDefault()).startsWith(name))
                {
                    results.add(frog);
                }
                else if (frog.getScientificName().toLowerCase(Locale.getDefault()).startsWith(name))
                {
                    results.add(frog);
                }
            }

            // No matches gives null rather than an empty list, so callers must check for null.
            if (results.isEmpty())
            {
                results = null;
            }
        }
        else
        {
            // An empty query returns the stored list itself, not a copy.
            results = frogs;
        }

        return results;
    }

    /**
     * Same rules as the prefix search, but name may appear anywhere in either lower-cased name;
     * for example, "tree" matches a common name of "Green Tree Frog".
     */
    public ArrayList<Frog> searchFrogsByContainsName(String name)
    {
        ArrayList<Frog> results = null;

        if (!name.equals(""))
        {
            results = new ArrayList<Frog>();

            for (Frog frog : frogs)
            {
                if (frog.getCommonName().toLowerCase(Locale.getDefault()).contains(name))
                {
                    results.add(frog);
                }
                else if (frog.getScientificName().toLowerCase(Locale.getDefault()).contains(name))
                {
                    results.add(frog);
                }
            }

            if (results.isEmpty())
            {
                results = null;
            }
        }
        else
        {
            results = frogs;
        }

        return results;
    }

    /**
     * Collects, in list order, each frog whose outline contains the point. Frogs with no loaded
     * outline never match, and an empty list (not null) means there were none.
     */
    public ArrayList<Frog> getFrogsNearby(Double longitude, Double latitude)
    {
        ArrayList<Frog> frogsNearby = new ArrayList<Frog>();

        for(Frog frog : frogs)
        {
            if (frog.inFrogDistribution(longitude, latitude))
            {
                frogsNearby.add(frog);
            }
        }

        return frogsNearby;
    }
}
