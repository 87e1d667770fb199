English

Español
Français
Italiano
Português

Sim
Não
Som


Iniciar leitura
Tutorial
Opções

Sobre
Deseja sair?
Como será o meu bebê? Um scanner de brincadeira para o seu telefone: escaneie o pai, depois a mãe, e veja uma imagem do seu futuro bebê. Só por diversão: o resultado é escolhido ao acaso.
Idioma
Escolha Iniciar leitura no menu principal para começar.
Primeiro o pai: segure o telefone na frente dele e pressione OK.
Depois a mãe é escaneada da mesma forma.
O telefone junta as duas leituras e mostra o seu bebê. Divirta-se!
Pai: segure o telefone na sua frente e pressione OK para escanear.
Mãe: agora é a sua vez. Pressione OK para escanear.
O seu bebê
Parabéns! É assim que o seu bebê vai ser. Pressione OK para voltar ao menu.
Escaneando
Processando
