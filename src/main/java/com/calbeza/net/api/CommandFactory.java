package com.calbeza.net.api;

import com.calbeza.net.client.NetworkCommand;

/**
 * A factory class, providing a "middle man" between the caller and the command.
 *
 */
public final class CommandFactory implements CommandProvider {

    /**
     * Applied to every command that setupCmd creates. A change affects only commands created
     * afterwards.
     */
    static int kRequestTimeout = 10;

    /**
     * CommandProvider instance
     */
    static CommandProvider factory;

    /**
     * ICommand instance
     */
    private ICommand cmd;

    private CommandFactory() {
        // empty
    }

    /**
     * This is the main access point to the command.
     *
     * @return -  The command, once set up.
     */
    public static ICommand getCmd() {
        return getFactory().setupCmd();
    }


    /**
     * getFactory
     *
     * @return - current factory (or create if first time invoked).
     */
    public static CommandProvider getFactory() {

        // Created lazily and without locking. After setFactory, getCmd uses the replacement
        // provider instead.
        if (factory == null) {
            factory = new CommandFactory();
        }
        return factory;
    }

    /**
     * setFactory
     *
     * @param factory - the factory to use
     */
    public static void setFactory(final CommandProvider factory) {
        CommandFactory.factory = factory;
    }

    @Override
    public final ICommand setupCmd() {
        // Each call builds a fresh NetworkCommand, and cmd keeps only the last one.
        cmd = new NetworkCommand();
        cmd.setkRequestTimeout(kRequestTimeout);
        return cmd;
    }
}
