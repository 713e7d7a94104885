package fr.galmevan.legorafi.bus;

/**
 * An event sent when the refresh is starting
 */
public class RefreshStartEvent {}
