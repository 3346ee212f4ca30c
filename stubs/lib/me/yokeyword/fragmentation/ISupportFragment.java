package me.yokeyword.fragmentation;

/**
 * Stand-in for Fragmentation's ISupportFragment: a page that SupportActivity and SupportFragment
 * can load, start and pop. Only SupportFragment implements it.
 */
public interface ISupportFragment {
}
