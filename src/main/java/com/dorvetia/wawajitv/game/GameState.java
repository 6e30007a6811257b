package com.dorvetia.wawajitv.game;

/**
 * Where one player's game stands: Ended (free to apply) → Applying → WaitingBoard → ConfirmBoard
 * → Boarding (in control) → WaitingGameResult → Ended.
 */
public enum GameState {
    Ended,
    Applying,
    WaitingBoard,
    ConfirmBoard,
    Boarding,
    WaitingGameResult
}
