package common;

// MERGE: placeholder, replaced by the feed issue's MemesFragment
public class MemesFragment extends androidx.fragment.app.Fragment {}
