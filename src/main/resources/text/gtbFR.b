English

Español
Français
Italiano
Português

Oui
Non
Son


Lancer le scan
Tutoriel
Options

À propos
Voulez-vous quitter ?
À quoi ressemblera mon bébé ? Un scanner pour rire sur votre téléphone : scannez le père, puis la mère, et découvrez une image de votre futur bébé. Pour le plaisir seulement : le résultat est tiré au hasard.
Langue
Choisissez Lancer le scan dans le menu principal pour commencer.
Le père d'abord : tenez le téléphone devant lui et appuyez sur OK.
Puis la mère est scannée de la même façon.
Le téléphone réunit les deux scans et montre votre bébé. Amusez-vous bien !
Père : tenez le téléphone devant vous et appuyez sur OK pour scanner.
Mère : à votre tour. Appuyez sur OK pour scanner.
Votre bébé
Félicitations ! Voici à quoi ressemblera votre bébé. Appuyez sur OK pour revenir au menu.
Scan en cours
Traitement
