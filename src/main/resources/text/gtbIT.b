English

Español
Français
Italiano
Português

Sì
No
Suono


Avvia scansione
Tutorial
Opzioni

Info
Vuoi uscire?
Come sarà il mio bambino? Uno scanner per scherzo sul tuo telefono: scansiona il padre, poi la madre, e guarda un'immagine del tuo futuro bambino. Solo per divertimento: il risultato è scelto a caso.
Lingua
Scegli Avvia scansione nel menu principale per iniziare.
Prima il padre: tieni il telefono davanti a lui e premi OK.
Poi la madre viene scansionata allo stesso modo.
Il telefono unisce le due scansioni e mostra il tuo bambino. Divertiti!
Padre: tieni il telefono davanti a te e premi OK per la scansione.
Madre: ora tocca a te. Premi OK per la scansione.
Il tuo bambino
Congratulazioni! Ecco come sarà il tuo bambino. Premi OK per tornare al menu.
Scansione
Elaborazione
